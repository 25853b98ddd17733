/*
 * Serializable training summary with a title, an integer type, two image fields and an id.
 */
package com.dalrolio.model.entity;

import java.io.Serializable;

public class TrainingInfo implements Serializable
{
    public String title;

    public int type;

    public String training_img;

    public String training_detail_img;

    public String training_id;
}
