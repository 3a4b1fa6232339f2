package com.jalsaria.cosmetics.util;

/** Another name of ImageUpyunTask. */
public class UploadTask extends ImageUploadTask {
}
