/*
 * Deprecated holder of private ad fields, plus a nested calendar entry type whose fields are all
 * strings.
 */
package lorbenex.app.android.bean;

import android.widget.ImageView;

@Deprecated
public class ADBean {
    private String id;
    private String img_url;
    private String url;
    private String adName;
    /**
     * Defaults to -1 instead of the int default of 0.
     */
    private int imgPath = -1;
    private ImageView mImageView;

    /**
     * Inner, not static, so creating one needs an ADBean instance.
     */
    public class PersonalCalendarListContent {

        public String id;
        public String title;
        public String date;
        public String content;
        public String remind;
        public String status;
        public String begin_time;
        public String end_time;

    }

}
