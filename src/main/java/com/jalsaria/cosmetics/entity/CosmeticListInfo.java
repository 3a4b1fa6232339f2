/*
 * One entry of a course's item list. It can carry a comment, a picture, product and photo lists
 * and copy and discussion counts, or be marked as a button through isButton.
 */
package com.jalsaria.cosmetics.entity;

import java.util.ArrayList;
import java.util.List;

public class CosmeticListInfo {

    private boolean isButton;
    private CosmeticComment comment;
    private CosmeticPic pic;
    /**
     * Both lists start empty, so their getters return non-null unless a setter is given null.
     */
    private List<CosmeticProduct> products = new ArrayList<CosmeticProduct>();
    private List<CosmeticPhoto> photos = new ArrayList<CosmeticPhoto>();
    private String copyNum, disscussNum;
    
    /**
     * disscussNum starts as "0", so it reads as zero before any setter runs, while copyNum stays
     * null.
     */
    public CosmeticListInfo(){
        super();
        disscussNum="0";
    }
    
    public String getDisscussNum() {
		return disscussNum;
	}

	public void setDisscussNum(String disscussNum) {
		this.disscussNum = disscussNum;
	}

	public String getCopyNum() {
		return copyNum;
	}

	public void setCopyNum(String copyNum) {
		this.copyNum = copyNum;
	}

	public CosmeticPic getPic() {
        return pic;
    }

    public void setPic(CosmeticPic pic) {
        this.pic = pic;
    }

    public List<CosmeticProduct> getProducts() {
        return products;
    }

    public void setProducts(List<CosmeticProduct> products) {
        this.products = products;
    }

    public List<CosmeticPhoto> getPhotos() {
        return photos;
    } 
    
    public void setPhotos(List<CosmeticPhoto> photos) {
    	this.photos = photos;
	}

    /**
     * isButton defaults to false and changes only through setButton.
     */
    public boolean isButton() {
        return isButton;
    }

    public void setButton(boolean isButton) {
        this.isButton = isButton;
    }

    public CosmeticComment getComment() {
        return comment;
    }

    public void setComment(CosmeticComment comment) {
        this.comment = comment;
    }

}
