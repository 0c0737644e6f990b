/*
 * Plain holder of one quote row. It can also serve as a list row because it inherits the model id
 * from BaseAdModelClass, where 1 marks an ad row. Integer flags hold 0 until set.
 */
package letest.quotes.model;

import com.midanix.BaseAdModelClass;

/**
 * A row of the quote table; isOnline 1 marks a quote from the server, whose text is HTML.
 */
public class QuoteData extends BaseAdModelClass {
    private int id;
    /**
     * ref_id and ref_type are stored as given; nothing here checks that they point at an existing
     * row.
     */
    private int ref_id;
    private int ref_type;
    /**
     * An int rather than a boolean, so any value can be stored; nothing here limits it to 0 or 1.
     */
    private int fav;
    private String text_data;
    private String dateFormat;
    private int isOnline;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getRef_id() {
        return ref_id;
    }

    public void setRef_id(int ref_id) {
        this.ref_id = ref_id;
    }

    public int getRef_type() {
        return ref_type;
    }

    public void setRef_type(int ref_type) {
        this.ref_type = ref_type;
    }

    public int getFav() {
        return fav;
    }

    public void setFav(int fav) {
        this.fav = fav;
    }

    public String getText_data() {
        return text_data;
    }

    public void setText_data(String text_data) {
        this.text_data = text_data;
    }

    public String getDateFormat() {
        return dateFormat;
    }

    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }

    public int getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(int isOnline) {
        this.isOnline = isOnline;
    }
}
