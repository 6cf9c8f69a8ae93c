package com.pritelor.android.model;

import android.text.TextUtils;

/**
 * An entry of the consultant grid of a business: a chat consultant, or the business phone
 * (phoneKf) shown with a bundled image and in service between the start and end time of day
 * (equal times mean all day).
 */
public class BusinessConsultantBean {
    private int id;
    private String imId;
    private String name;
    private String picId;
    private boolean phoneKf;
    private String phone;
    private int phoneKfResId;
    private int startTimeHour;
    private int startTimeMinute;
    private int endTimeHour;
    private int endTimeMinute;

    /**
     * The business phone. Its service hours come from the opening time "HH:mm-HH:mm"; any other
     * form leaves them all day.
     */
    public static BusinessConsultantBean createByBusiness(BusinessDetailBean detailBean, int phoneKfResId) {
        BusinessConsultantBean bean = new BusinessConsultantBean();
        bean.id = detailBean.getId();
        bean.phoneKf = true;
        bean.phone = detailBean.getKfPhone();
        bean.phoneKfResId = phoneKfResId;
        String openTime = detailBean.getOpenTime();
        if (!TextUtils.isEmpty(openTime)) {
            String[] times = openTime.trim().split("\\s*[-~～至]\\s*");
            if (times.length == 2) {
                int[] start = parseTime(times[0]);
                int[] end = parseTime(times[1]);
                if (start != null && end != null) {
                    bean.startTimeHour = start[0];
                    bean.startTimeMinute = start[1];
                    bean.endTimeHour = end[0];
                    bean.endTimeMinute = end[1];
                }
            }
        }
        return bean;
    }

    /**
     * A chat consultant of the business's kfList.
     */
    public static BusinessConsultantBean createByList(BusinessDetailBean kfBean) {
        BusinessConsultantBean bean = new BusinessConsultantBean();
        bean.id = kfBean.getId();
        bean.imId = kfBean.getImId();
        bean.name = kfBean.getNickName();
        bean.picId = kfBean.getHeadImg();
        return bean;
    }

    private static int[] parseTime(String time) {
        String[] parts = time.split("[:：]");
        if (parts.length != 2) return null;
        try {
            int hour = Integer.parseInt(parts[0].trim());
            int minute = Integer.parseInt(parts[1].trim());
            return hour >= 0 && hour <= 24 && minute >= 0 && minute < 60 ? new int[]{hour, minute} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public int getId() {
        return id;
    }

    public String getImId() {
        return imId;
    }

    public String getName() {
        return name;
    }

    public String getPicId() {
        return picId;
    }

    public boolean isPhoneKf() {
        return phoneKf;
    }

    public String getPhone() {
        return phone;
    }

    public int getPhoneKfResId() {
        return phoneKfResId;
    }

    public int getStartTimeHour() {
        return startTimeHour;
    }

    public int getStartTimeMinute() {
        return startTimeMinute;
    }

    public int getEndTimeHour() {
        return endTimeHour;
    }

    public int getEndTimeMinute() {
        return endTimeMinute;
    }
}
