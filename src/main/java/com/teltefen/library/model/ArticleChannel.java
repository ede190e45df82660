/*
 * Article list entry that extends ArticleBase with an intro, a cover image, an author, the current
 * user's collect flag and four counters for collects, recommendations, comments and views. The
 * constructor fills the inherited id and name as well as its own fields. Each of its own fields
 * has a plain getter and setter with no validation, so counts may be negative and strings may be
 * null.
 */
package com.teltefen.library.model;

public class ArticleChannel extends ArticleBase{
    private String intro;           //文章简介
    private String coverImg;             //文章封面图片
    private String author;          //作者
    private boolean isCollect;        //当前用户是否收藏
    private int userShoucang;       //文章所得到的总收藏数量
    private int userTuijian;        //文章所得到的推荐总数量
    private int plNum;              //文章评论总数量
    private int viewCount;          //文章阅读量

    /**
     * The argument order differs from the field order: author comes before intro and coverImg, and
     * since all three are strings, swapping them still compiles.
     */
    public ArticleChannel(int id, String name, String author,
                          String intro, String coverImg,
                          boolean isCollect, int userShoucang,
                          int userTuijian, int plNum, int viewCount) {
        // Writes the inherited id and name directly, which works only because ArticleBase makes
        // them visible to subclasses.
        this.id = id;
        this.name = name;
        this.author = author;
        this.intro = intro;
        this.coverImg = coverImg;
        this.isCollect = isCollect;
        this.userShoucang = userShoucang;
        this.userTuijian = userTuijian;
        this.plNum = plNum;
        this.viewCount = viewCount;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public boolean isCollect() {
        return isCollect;
    }

    /**
     * The setter is named setCollect, which pairs with isCollect for bean-style access to the
     * flag.
     */
    public void setCollect(boolean isCollect) {
        this.isCollect = isCollect;
    }

    public int getUserShoucang() {
        return userShoucang;
    }

    public void setUserShoucang(int userShoucang) {
        this.userShoucang = userShoucang;
    }

    public int getUserTuijian() {
        return userTuijian;
    }

    public void setUserTuijian(int userTuijian) {
        this.userTuijian = userTuijian;
    }

    public int getPlNum() {
        return plNum;
    }

    public void setPlNum(int plNum) {
        this.plNum = plNum;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }
}
