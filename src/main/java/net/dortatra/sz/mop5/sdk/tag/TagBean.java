/*
 * Serializable holder of an integer id and a title, which default to 0 and the empty string. Its
 * toString appends both to Object's default text on separate tab-indented lines.
 */
package net.dortatra.sz.mop5.sdk.tag;

import java.io.Serializable;

public class TagBean implements Serializable
{
    /**
     * serialVersionUID="1L"
     */
    private static final long serialVersionUID = 1L;

    private int id = 0;

    private String title = "";


    public void setId(int id)
    {
        this.id = id;
    }

    public int getId()
    {
        return id;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getTitle()
    {
        return title;
    }


    @Override
    public String toString()
    {
        String ret = "[TagBean=" + super.toString();
        ret += "\n\tid=" + id;
        ret += "\n\ttitle=" + title;
        ret += "]";

        return ret;
    }
}
