/*
 * Carries one row's data as strings between parsing and the screens' adapters; each screen sets
 * only the fields it needs. For example, Category fills id and title, and FavoriteActivity fills
 * databaseId, topid, title and img. The fields are package-private, so code in this package can
 * also read them directly.
 */
package com.garrovel.demobeta;

/**
 * A row of any list: a guide, a comment on it, a saved favourite or an app. Plain fields, all null
 * until set.
 */
public class guidegetset
{
    /**
     * For a category, the categoryId from the web service.
     */
    String id;
    String title;
    String desp;
    /**
     * A file name that FavoriteActivity appends to image_link + "uploads/".
     */
    String img;
    String videoUrl;
    String totalcomments;
    /**
     * The id column of the row in the local Que table.
     */
    String databaseId;
    /**
     * The guide id read from Que's topicId column.
     */
    String topid;
    String uid;
    String cid;
    String time;
    String uname;
    String comment;
    String appName;
    String appLink;

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id=id;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title=title;
    }

    public void setDesp(String desp)
    {
        this.desp=desp;
    }

    public String getImg()
    {
        return img;
    }

    public void setImg(String img)
    {
        this.img=img;
    }

    public void setVideoUrl(String videoUrl)
    {
        this.videoUrl=videoUrl;
    }

    public String getTotalcomments()
    {
        return totalcomments;
    }

    public void setTotalcomments(String totalcomments)
    {
        this.totalcomments=totalcomments;
    }

    public String getDatabaseId()
    {
        return databaseId;
    }

    public void setDatabaseId(String databaseId)
    {
        this.databaseId=databaseId;
    }

    public String getTopid()
    {
        return topid;
    }

    public void setTopid(String topid)
    {
        this.topid=topid;
    }

    public void setUid(String uid)
    {
        this.uid=uid;
    }

    public void setCid(String cid)
    {
        this.cid=cid;
    }

    public void setTime(String time)
    {
        this.time=time;
    }

    public String getUname()
    {
        return uname;
    }

    public void setUname(String uname)
    {
        this.uname=uname;
    }

    public String getComment()
    {
        return comment;
    }

    public void setComment(String comment)
    {
        this.comment=comment;
    }

    public String getAppName()
    {
        return appName;
    }

    public void setAppName(String appName)
    {
        this.appName=appName;
    }

    public String getAppLink()
    {
        return appLink;
    }

    public void setAppLink(String appLink)
    {
        this.appLink=appLink;
    }
}
