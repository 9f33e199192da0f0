/*
 * Serializable article: id, title, summary, publish time, content, href and target as strings,
 * with hits and articleType as ints.
 */
package com.bravidor.app.bean;

import java.io.Serializable;

public class News implements Serializable {
    public String id;
    public String title;
    public String summary;
    public String publishTime;
    public String content;
    public String href;
    public String target;
    public int hits;
    public int articleType;
}
