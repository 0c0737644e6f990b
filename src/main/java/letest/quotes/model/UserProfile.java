/*
 * Plain holder for a category or author row, keeping a local id and a server id separately;
 * MainActivity passes both on when a category is tapped. It extends BaseAdModelClass, so the same
 * list can also carry ad rows.
 */
package letest.quotes.model;

import com.midanix.BaseAdModelClass;

/**
 * A category or an author; only authors carry the biography fields.
 */
public class UserProfile extends BaseAdModelClass {
    /**
     * Sent as the id extra on a tap; kept apart from server_id, so the two values can differ.
     */
    private int local_id;
    /**
     * Sent as the servder_id extra on a tap.
     */
    private int server_id;
    private String name;
    /**
     * Each biography string stays null until set, which readers must allow for.
     */
    private String born;
    private String died;
    private String nationality;
    private String profession;
    private String achievement;
    private String about;

    public int getLocal_id() {
        return local_id;
    }

    public void setLocal_id(int local_id) {
        this.local_id = local_id;
    }

    public int getServer_id() {
        return server_id;
    }

    public void setServer_id(int server_id) {
        this.server_id = server_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBorn() {
        return born;
    }

    public void setBorn(String born) {
        this.born = born;
    }

    public String getDied() {
        return died;
    }

    public void setDied(String died) {
        this.died = died;
    }

    public String getNationality() {
        return nationality;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getAchievement() {
        return achievement;
    }

    public void setAchievement(String achievement) {
        this.achievement = achievement;
    }

    public String getAbout() {
        return about;
    }

    public void setAbout(String about) {
        this.about = about;
    }
}
