/*
 * Serializable training detail item with a title, description, image, url and id.
 */
package com.dalrolio.model.entity;

import java.io.Serializable;

public class TrainingDetailInfo implements Serializable {

    public String title;

    public String description;

    public String img;

    public String url;

    public String training_detail_id;

    public TrainingDetailInfo() {
    }

    /**
     * Arguments are mapped by position: training_id to training_detail_id, name to title, desc to
     * description, img to img, and type to url.
     */
    public TrainingDetailInfo(String training_id, String name, String desc, String img, String type) {

        this.training_detail_id = training_id;
        this.title = name;
        this.description = desc;
        this.img = img;
        this.url = type;

    }
}
