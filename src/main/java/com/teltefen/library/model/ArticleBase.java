package com.teltefen.library.model;

/**
 * 文章基类
 */
public class ArticleBase {
    /**
     * The fields are protected for subclasses. This class has no accessors.
     */
    protected int id;           //文章id
    protected String name;      //文章标题
}
