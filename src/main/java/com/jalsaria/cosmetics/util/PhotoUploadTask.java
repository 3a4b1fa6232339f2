package com.jalsaria.cosmetics.util;

/** Another name of ImageUpyunTask. */
public class PhotoUploadTask extends ImageUploadTask {
}
