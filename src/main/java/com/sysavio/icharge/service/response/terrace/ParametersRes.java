/*
 * Carries app parameters as private strings: prompt box, upgrade, article, version, two URLs, two
 * money thresholds, an enable flag and a reconfiguration value, each behind a getter and a setter,
 * plus an upgrade record in data. msg and responsedesc stay public, and getResponsedesc combines
 * them. Some accessors drop the nw_ prefix (getPromptBox reads nw_promptBox) while others keep it
 * (getNw_version), so accessor names and field names do not always match.
 */
package com.sysavio.icharge.service.response.terrace;

import android.text.TextUtils;

import java.io.Serializable;

public class ParametersRes {

    private String responsecode;

    public String msg;

    private String nw_promptBox;
    private String nw_upgrade;
    private String nw_article;
    private String nw_version;

    private String url;
    private String nw_Android_url;

    /**
     * The thresholds are stored as strings; converting them to numbers is up to the callers and
     * fails on non-numeric text.
     */
    private String nw_moneyThreshold;
    private String nw_moneyHintThreshold;
    /**
     * Set to "1" at construction and keeps that value unless it is set; the other settings start
     * as null.
     */
    private String nw_new_isEnable = "1";
    private String reconfiguration;

    public String responsedesc;

    /**
     * Holds the upgrade record; it stays null until setData is called or it is filled from
     * outside.
     */
    private upgrade data;

    public upgrade getData() {
        return data;
    }

    public void setData(upgrade data) {
        this.data = data;
    }

    public String getResponsecode() {
        return responsecode;
    }

    public void setResponsecode(String responsecode) {
        this.responsecode = responsecode;
    }

    public String getPromptBox() {
        return nw_promptBox;
    }

    public void setPromptBox(String nw_promptBox) {
        this.nw_promptBox = nw_promptBox;
    }

    public String getUpgrade() {
        return nw_upgrade;
    }

    public void setUpgrade(String nw_upgrade) {
        this.nw_upgrade = nw_upgrade;
    }

    public String getArticle() {
        return nw_article;
    }

    public void setArticle(String nw_article) {
        this.nw_article = nw_article;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMoneyThreshold() {
        return nw_moneyThreshold;
    }

    public void setMoneyThreshold(String nw_moneyThreshold) {
        this.nw_moneyThreshold = nw_moneyThreshold;
    }

    public String getMoneyHintThreshold() {
        return nw_moneyHintThreshold;
    }

    public void setMoneyHintThreshold(String nw_moneyHintThreshold) {
        this.nw_moneyHintThreshold = nw_moneyHintThreshold;
    }

    public String getNw_version() {
        return nw_version;
    }

    public void setNw_version(String nw_version) {
        this.nw_version = nw_version;
    }

    public String getNw_new_isEnable() {
        return nw_new_isEnable;
    }

    public void setNw_new_isEnable(String nw_new_isEnable) {
        this.nw_new_isEnable = nw_new_isEnable;
    }

    /**
     * Unlike the other getters, this one is computed: it returns responsedesc, or msg when
     * responsedesc is null or empty.
     */
    public String getResponsedesc() {
        return TextUtils.isEmpty(responsedesc) ? msg : responsedesc;
    }

    public String getReconfiguration() {
        return reconfiguration;
    }

    public void setReconfiguration(String reconfiguration) {
        this.reconfiguration = reconfiguration;
    }

    public String getNw_Android_url() {
        return nw_Android_url;
    }

    public void setNw_Android_url(String nw_Android_url) {
        this.nw_Android_url = nw_Android_url;
    }

    /**
     * Prints every string field, including msg and responsedesc, but not data.
     */
    @Override
    public String toString() {
        return "ParametersRes{" +
                "responsecode='" + responsecode + '\'' +
                ", nw_promptBox='" + nw_promptBox + '\'' +
                ", nw_upgrade='" + nw_upgrade + '\'' +
                ", nw_article='" + nw_article + '\'' +
                ", nw_version='" + nw_version + '\'' +
                ", url='" + url + '\'' +
                ", nw_Android_url='" + nw_Android_url + '\'' +
                ", nw_moneyThreshold='" + nw_moneyThreshold + '\'' +
                ", nw_moneyHintThreshold='" + nw_moneyHintThreshold + '\'' +
                ", nw_new_isEnable='" + nw_new_isEnable + '\'' +
                ", reconfiguration='" + reconfiguration + '\'' +
                ", responsedesc='" + responsedesc + '\'' +
                ", msg='" + msg + '\'' +
                '}';
    }

    /**
     * Non-static inner class, so an upgrade instance holds a reference to an enclosing
     * ParametersRes.
     */
    public class upgrade implements Serializable {
        /**
         * Of these twelve fields, only six have accessors below; id, insertTime, remark,
         * executionStatus, executionTime and executionChannel have none in this class.
         */
        private int id;
        private long insertTime;
        private String versionNumber;
        private String remark;
        private int executionStatus;
        private String enforceContent;
        private String updateContent;
        private String packetUrl;
        /**
         * packetSize is kept as a string, not as a number.
         */
        private String packetSize;
        private String upgradeMethod;
        private long executionTime;
        private int executionChannel;

        public String getUpgradeMethod() {
            return upgradeMethod;
        }

        public void setUpgradeMethod(String upgradeMethod) {
            this.upgradeMethod = upgradeMethod;
        }

        public String getVersionNumber() {
            return versionNumber;
        }

        public void setVersionNumber(String versionNumber) {
            this.versionNumber = versionNumber;
        }

        public String getPacketUrl() {
            return packetUrl;
        }

        public void setPacketUrl(String packetUrl) {
            this.packetUrl = packetUrl;
        }

        public String getPacketSize() {
            return packetSize;
        }

        public String getEnforceContent() {
            return enforceContent;
        }

        public void setEnforceContent(String enforceContent) {
            this.enforceContent = enforceContent;
        }

        public void setPacketSize(String packetSize) {
            this.packetSize = packetSize;
        }

        public String getUpdateContent() {
            return updateContent;
        }

        public void setUpdateContent(String updateContent) {
            this.updateContent = updateContent;
        }
    }
}
