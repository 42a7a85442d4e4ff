/*
 * Models an advertisement and campaign reply: the response code and advertisement URL live on the
 * outer object, while image, text, status values and the campaign list live in the nested advert
 * object held in data. Most accessors read or write through data rather than the outer object's
 * own fields. So data must be assigned before any of them is called, or they throw
 * NullPointerException. The getters for responsecode, advertisementUrl, imgUrl, advertisement and
 * imgTime turn null into an empty string, while the status getters return null unchanged. Each
 * activity in the list describes one campaign through plain accessors and a toString that prints
 * all its fields.
 */
package com.sysavio.icharge.service.response;

import java.util.ArrayList;
import java.util.List;

public class NewAdvert {
    private String advertisement;
    private String imgTime;
    private String imgUrl;
    /**
     * The nested advert object that backs most accessors; it has no initializer, so it stays null
     * until a deserializer or caller assigns it.
     */
    private advert data;
    private String responsecode;
    private String advertisementUrl;
    //  意见反馈

    public String getSurveyStatus() {
        // Reads from data, not from a field of this object; a null value is returned as is, with
        // no empty-string fallback.
        return data.surveyStatus;
    }

    public String getMonthlyCardStatus() {
        return data.monthlyCardStatus;
    }

    public String getOldBandNewStatus() {
        return data.oldBandNewStatus;
    }

    /**
     * Writes into data, so calling this while data is null throws NullPointerException.
     */
    public void setMonthlyCardStatus(String monthlyCardStatus) {
        data.monthlyCardStatus = monthlyCardStatus;
    }

    public String getResponsecode() {
        // Maps null to "" so callers can compare the code without a null check; for example, an
        // absent code compares as "".
        return responsecode == null ? "" : responsecode;
    }

    public void setResponsecode(String responsecode) {
        this.responsecode = responsecode;
    }

    public String getAdvertisementUrl() {
        return advertisementUrl == null ? "" : advertisementUrl;
    }

    public void setAdvertisementUrl(String advertisementUrl) {
        this.advertisementUrl = advertisementUrl;
    }

    /**
     * Returns the list object held by data itself, so changes the caller makes to it show up in
     * later calls.
     */
    public List<activity> getAppMovableControlDtos() {
        return data.appMovableControlDtos;
    }

    /**
     * Stores the given reference in data; passing null makes later getAppMovableControlDtos calls
     * return null instead of the initial empty list.
     */
    public void setAppMovableControlDtos(List<activity> appMovableControlDtos) {
        data.appMovableControlDtos = appMovableControlDtos;
    }

    public String getImgUrl() {
        // Uses data.imgUrl, not the outer imgUrl field, and turns null into "".
        return data.imgUrl == null ? "" : data.imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        data.imgUrl = imgUrl;
    }

    public String getAdvertisement() {
        // Reads data.advertisement with the same null-to-empty rule, so an absent text yields "".
        return data.advertisement == null ? "" : data.advertisement;
    }

    public void setAdvertisement(String advertisement) {
        data.advertisement = advertisement;
    }

    public String getImgTime() {
        // Takes the value from data.imgTime; null becomes "".
        return data.imgTime == null ? "" : data.imgTime;
    }

    public void setImgTime(String imgTime) {
        data.imgTime = imgTime;
    }

    public String getStatus() {
        // Returns data.status, which starts as "0" on every advert; the outer status field is not
        // consulted.
        return data.status;
    }

    public void setStatus(String status) {
        data.status = status;
    }

    /**
     * Starts as "0"; getStatus and setStatus work on data.status, so they neither read nor change
     * this field.
     */
    private String status = "0";

    /**
     * An inner, non-static class, so each instance is tied to an enclosing NewAdvert. It has no
     * accessors; the outer class reaches its private fields directly, which Java permits between
     * nested and enclosing classes.
     */
    public class advert {
        private String imgUrl;
        private String imgTime;    //如果是pic 时间
        private String advertisement;
        private String monthlyCardStatus;
        private String surveyStatus;
        private String oldBandNewStatus;
        private String status = "0";
        /**
         * Starts as an empty list, so a freshly built advert gives an empty list rather than null
         * until the list is replaced.
         */
        private List<activity> appMovableControlDtos = new ArrayList<>();
    }

    /**
     * One campaign entry as a plain property holder with a getter and setter per field; an inner
     * class, so each instance belongs to a NewAdvert.
     */
    public class activity {
        private String movableStatus;     // 状态 0为停用，1为启用
        private String movableUrl;
        private String activeBitId;     //活动id
        private String movableName;
        private String movableStartTime;     // 开始时间
        private String movableEndTime;     // 结束时间

        public String getMovableStatus() {
            return movableStatus;
        }

        public void setMovableStatus(String movableStatus) {
            this.movableStatus = movableStatus;
        }

        public String getMovableUrl() {
            return movableUrl;
        }

        public void setMovableUrl(String movableUrl) {
            this.movableUrl = movableUrl;
        }

        public String getMovableStartTime() {
            return movableStartTime;
        }

        public void setMovableStartTime(String movableStartTime) {
            this.movableStartTime = movableStartTime;
        }

        public String getMovableEndTime() {
            return movableEndTime;
        }

        public void setMovableEndTime(String movableEndTime) {
            this.movableEndTime = movableEndTime;
        }

        public String getMovableDesc() {
            return movableDesc;
        }

        public void setMovableDesc(String movableDesc) {
            this.movableDesc = movableDesc;
        }

        public String getMovableJump() {
            return movableJump;
        }

        public void setMovableJump(String movableJump) {
            this.movableJump = movableJump;
        }

        public String getMovableCity() {
            return movableCity;
        }

        public void setMovableCity(String movableCity) {
            this.movableCity = movableCity;
        }

        public String getMovableExtranoteStatus() {
            return movableExtranoteStatus;
        }

        public void setMovableExtranoteStatus(String movableExtranoteStatus) {
            this.movableExtranoteStatus = movableExtranoteStatus;
        }

        /**
         * Declared after the accessors that use them; field order has no effect on behavior.
         */
        private String movableDesc;
        private String movableJump;
        private String movableCity;
        private String movableExtranoteStatus;
        private String movableHide;     //  活动页面 是否隐藏 0 隐藏 1 不隐藏

        public String getMovableName() {
            return movableName;
        }

        public void setMovableName(String movableName) {
            this.movableName = movableName;
        }

        public String getActiveBitId() {
            return activeBitId;
        }

        public void setActiveBitId(String activeBitId) {
            this.activeBitId = activeBitId;
        }

        public String getMovableHide() {
            return movableHide;
        }

        public void setMovableHide(String movableHide) {
            this.movableHide = movableHide;
        }

        public String getMovableType() {
            return movableType;
        }

        public void setMovableType(String movableType) {
            this.movableType = movableType;
        }

        public String getMovableChannel() {
            return movableChannel;
        }

        public void setMovableChannel(String movableChannel) {
            this.movableChannel = movableChannel;
        }

        private String movableType;    //  2 阶梯+分成  4 分成
        private String movableChannel;     // 1 android  2 ios


        public String getBackground() {
            return background;
        }

        public void setBackground(String background) {
            this.background = background;
        }

        public String getButton() {
            return button;
        }

        public void setButton(String button) {
            this.button = button;
        }

        public String getFont() {
            return font;
        }

        public void setFont(String font) {
            this.font = font;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        /**
         * Styling and link fields for the campaign's display block; the nearby comments list the
         * allowed font names.
         */
        private String background;
        private String button;
        private String font;    //  内容字体（orange、red、blue）
        private String url;     // 跳转链接
        private String content;     // 内容


        /**
         * Prints all 18 fields in one line, each quoted; a null field prints as 'null', for
         * example movableUrl='null'.
         */
        @Override
        public String toString() {
            return "activity{" +
                    "activeBitId='" + activeBitId + '\'' +
                    ", movableName='" + movableName + '\'' +
                    ", movableStatus='" + movableStatus + '\'' +
                    ", movableStartTime='" + movableStartTime + '\'' +
                    ", movableEndTime='" + movableEndTime + '\'' +
                    ", movableDesc='" + movableDesc + '\'' +
                    ", movableJump='" + movableJump + '\'' +
                    ", movableCity='" + movableCity + '\'' +
                    ", movableExtranoteStatus='" + movableExtranoteStatus + '\'' +
                    ", movableUrl='" + movableUrl + '\'' +
                    ", movableHide='" + movableHide + '\'' +
                    ", movableType='" + movableType + '\'' +
                    ", movableChannel='" + movableChannel + '\'' +
                    ", background='" + background + '\'' +
                    ", button='" + button + '\'' +
                    ", font='" + font + '\'' +
                    ", url='" + url + '\'' +
                    ", content='" + content + '\'' +
                    '}';
        }
    }
}
