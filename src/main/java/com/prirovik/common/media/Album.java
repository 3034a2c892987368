/*
 * Pairs a MediaStore image bucket's id with its display name; MediaStoreLoader makes one per
 * bucket.
 */
package com.prirovik.common.media;

public class Album {
    public int bucketId;
    public String bucketName;

    public Album(int bucketId, String bucketName) {
        this.bucketId = bucketId;
        this.bucketName = bucketName;
    }
}
