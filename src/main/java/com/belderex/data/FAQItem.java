package com.belderex.data;

/**
 * One question of a FAQ group with its answer.
 */
public class FAQItem {
    private String question;
    private String answer;

    /**
     * Both texts are stored as given; null is not rejected.
     */
    public FAQItem(String question, String answer) {
        this.question = question;
        this.answer = answer;
    }

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }
}
