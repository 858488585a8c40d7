/*
 * Records the version details of one software component: company, product name, a type number, a
 * build date, a build version string and a locale. These are held in mutable fields behind
 * accessors that do no checking. equals and hashCode cover all six fields, so two reports that
 * differ only in locale are unequal. Changing a field after the object has been stored in a hashed
 * collection leaves it under its old hash.
 */
package com.pelveren.open.link;

import java.io.Serializable;
import java.util.Objects;

/**
 * Software version information
 */
@SuppressWarnings({"unused"})
public class LinkSoftwareVersion implements Serializable {
    /**
     * Company name
     */
    private String company;

    /**
     * Product name
     */
    private String productName;

    /**
     * Software type, representing the object of this version
     */
    private int type;

    // Stored as a raw long with no unit or range enforced here; equals compares it exactly.
    private long buildDate;

    private String buildVersion;

    private String locale;

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getBuildDate() {
        return buildDate;
    }

    public void setBuildDate(long buildDate) {
        this.buildDate = buildDate;
    }

    public String getBuildVersion() {
        return buildVersion;
    }

    public void setBuildVersion(String buildVersion) {
        this.buildVersion = buildVersion;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof lets a subclass instance equal a plain LinkSoftwareVersion, which the
        // getClass checks in LinkFile and LinkStreamUrl do not allow.
        if (!(o instanceof LinkSoftwareVersion)) return false;
        LinkSoftwareVersion that = (LinkSoftwareVersion) o;
        return type == that.type &&
                buildDate == that.buildDate &&
                Objects.equals(company, that.company) &&
                Objects.equals(productName, that.productName) &&
                Objects.equals(buildVersion, that.buildVersion) &&
                Objects.equals(locale, that.locale);
    }

    @Override
    public int hashCode() {
        // Combines the same six fields that equals compares, so equal versions share a hash.
        return Objects.hash(company, productName, type, buildDate, buildVersion, locale);
    }

    @Override
    public String toString() {
        return "LinkSoftwareVersion{" +
                "company='" + company + '\'' +
                ", productName='" + productName + '\'' +
                ", type=" + type +
                ", buildDate=" + buildDate +
                ", buildVersion='" + buildVersion + '\'' +
                ", locale='" + locale + '\'' +
                '}';
    }
}
