/*
 * Response shape for the risk questionnaire. title.get(i) pairs with option.get(i), so both lists
 * are read with the same index and must be the same length for that pairing to hold.
 */
package lorbenex.app.android.bean;

import java.util.ArrayList;
import java.util.Map;

/**
 * 风险评估题目（get_question_list）：title 与 option 按下标一一对应，op 的键是选项序号 "1"~"4"
 */
public class QuestionBean {
    public String request;
    public String msg;
    public QuestionCode code;

    public static class QuestionCode {
        public ArrayList<TitleData> title;
        public ArrayList<OptionData> option;
    }

    public static class TitleData {
        public String id;
        public String title;
    }

    public static class OptionData {
        public Map<String, String> op;
    }
}
