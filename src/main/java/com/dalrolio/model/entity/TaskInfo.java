/*
 * Task category entry with its category name and a task count kept as a string.
 */
package com.dalrolio.model.entity;

/**
 *  任务信息
 *
 */
public class TaskInfo
{
    /**
     *  任务分类
     */
    public String category;
    public String category_name;

    /**
     *  任务数
     */
    public String countnum;

    public TaskInfo()
    {

    }

    public TaskInfo(String category, String category_name, String countnum) {
        this.category = category;
        this.category_name = category_name;
        this.countnum = countnum;
    }

    /**
     * Prints only category and countnum, for example TaskInfo{category='a', countnum='3'}.
     * category_name is not included.
     */
    @Override
    public String toString()
    {
        return "TaskInfo{" +
                "category='" + category + '\'' +
                ", countnum='" + countnum + '\'' +
                '}';
    }
}
