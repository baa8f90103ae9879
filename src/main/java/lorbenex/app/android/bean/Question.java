package lorbenex.app.android.bean;

/**
 * 风险评估的一道题（答题页只把它用作列表的元素类型）
 */
public class Question {
}
