/*
 * Holds the id, title, place and picture URL of one grid entry. The values are set once in the
 * constructor and only read afterwards, since there are no setters.
 */
package ee.brinovik.grafitiapp.models;

/**
 * One graffiti in the grids: its id, title, place and picture URL.
 */
public class Model {

    private Integer id;
    private String title;
    private String place;
    private String url;

    public Model(Integer id, String title, String place, String url) {
        this.id = id;
        this.title = title;
        this.place = place;
        this.url = url;
    }

    public Integer getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPlace() {
        return place;
    }

    public String getUrl() {
        return url;
    }
}
