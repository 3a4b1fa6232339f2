package com.jalsaria.cosmetics.util;

/** Another name of FileUtils. */
public class FileUtil extends ListUtil {
}
