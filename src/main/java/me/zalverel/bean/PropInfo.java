/*
 * Record of a prop whose id, name, image string and count are fixed in the constructor and only
 * read back; the boxed Integer fields can hold null.
 */
package me.zalverel.bean;

public class PropInfo {
    private Integer id;
    private String name;
    private String images;
    private Integer count;

    public PropInfo(Integer id, String name, String images, Integer count) {
        this.id = id;
        this.name = name;
        this.images = images;
        this.count = count;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImages() {
        return images;
    }

    public Integer getCount() {
        return count;
    }
}
