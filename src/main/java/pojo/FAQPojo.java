/*
 * Pairs a question string with its answer string; both start null and are set and returned
 * unchanged.
 */
package pojo;

public class FAQPojo {
    String answer,question;

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }
}
