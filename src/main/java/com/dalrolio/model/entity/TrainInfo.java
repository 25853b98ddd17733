/*
 * Serializable training entry: a title, begin and end date strings for the preview, exam and
 * feedback phases, an exam id, a training date and an HTML page URL. The dates are stored as text
 * and never parsed.
 */
package com.dalrolio.model.entity;

import java.io.Serializable;

public class TrainInfo implements Serializable
{
    public String title;

    public String preview_begin_date;
    public String preview_end_date;

    public String examin_begin_date;
    public String examin_end_date;
    public String examination_train_id;

    public String feedback_begin_date;
    public String feedback_end_date;


    public String training_date;
    public String training_html_url;
}
