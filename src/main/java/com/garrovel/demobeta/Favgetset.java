/*
 * Holds four strings, Did, DtId, DtTitle and DtImage, each set and read through its own setter and
 * getter with no checks.
 */
package com.garrovel.demobeta;

public class Favgetset
{
    /**
     * The fields are package-private, so code in this package can also reach them without the
     * accessors.
     */
    String DtId;
    String Did;
    String DtTitle;
    String DtImage;

    public String getDid()
    {
        return Did;
    }

    public void setDid(String did) {
        this.Did = did;
    }

    public String getDtId()
    {
        return DtId;
    }

    public void setDtId(String dtId) {
        this.DtId = dtId;
    }

    public String getDtTitle()
    {
        return DtTitle;
    }

    public void setDtTitle(String dtTitle)
    {
        this.DtTitle=dtTitle;
    }

    public String getDtImage()
    {
        return DtImage;
    }

    public void setDtImage(String dtImage)
    {
        this.DtImage=dtImage;
    }
}
