/*
 * Pairs a dataType code with an optional image payload, an optional comment payload and three
 * boolean flags. Nothing here ties dataType to the payload that is set, so callers must keep the
 * two consistent.
 */
package com.jalsaria.cosmetics.entity;

/**
 * @Description: 活动信息实体
 */
public class ActiveInfoEntity {

    /**
     * The three type codes are the distinct ints 1, 2 and 3. dataType defaults to 0, which matches
     * none of them until setDataType is called.
     */
    public static final int IMAGE_TYPE = 1;
    public static final int COMMENT_TYPE = 2;
    public static final int EMPTY_TYPE = 3;  //评论为空 类型

    private int dataType;
    private ActiveImageEntity imageEntity;
    private CosmeticComment comment;

    /**
     * isLastImage and isImageLast are separate fields with their own accessors, so setting one
     * leaves the other unchanged.
     */
    private boolean isLastImage;
    private boolean isImageLast;
    private boolean isEmptyComent;

    public boolean isEmptyComent() {
        return isEmptyComent;
    }

    /**
     * Writes the field that isEmptyComent() reads.
     */
    public void setIsEmptyComemtn(boolean isEmptyComent) {
        this.isEmptyComent = isEmptyComent;
    }

    public boolean isImageLast() {
        return isImageLast;
    }

    public void setIsImageLast(boolean isImageLast) {
        this.isImageLast = isImageLast;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public boolean getIsLastImage() {
        return isLastImage;
    }

    public void setIsLastImage(boolean isLastImage) {
        this.isLastImage = isLastImage;
    }

    public ActiveImageEntity getImageEntity() {
        return imageEntity;
    }

    public void setImageEntity(ActiveImageEntity imageEntity) {
        this.imageEntity = imageEntity;
    }

    public CosmeticComment getComment() {
        return comment;
    }

    public void setComment(CosmeticComment comment) {
        this.comment = comment;
    }
}
