/*
 * Pairs a text string, held in the field contnt, with a PolicyDialog.CusClickableSpan. Equality
 * and hashing both cover the two fields. Whether two instances match therefore depends on
 * CusClickableSpan's own equals and hashCode.
 */
package com.pelveren.lercenker.common.entity;

import com.pelveren.lercenker.common.dialog.PolicyDialog;

import java.util.Objects;

public class MessageContent {
    private String contnt;
    private PolicyDialog.CusClickableSpan clickableSpan;

    /**
     * Either argument may be null, because toString, equals and hashCode all handle null fields.
     */
    public MessageContent(String contnt, PolicyDialog.CusClickableSpan clickableSpan) {
        this.contnt = contnt;
        this.clickableSpan = clickableSpan;
    }

    public PolicyDialog.CusClickableSpan getClickableSpan() {
        return clickableSpan;
    }

    public String getContnt() {
        return contnt;
    }

    public void setClickableSpan(PolicyDialog.CusClickableSpan clickableSpan) {
        this.clickableSpan = clickableSpan;
    }

    public void setContnt(String contnt) {
        this.contnt = contnt;
    }

    @Override
    public String toString() {
        // The span prints through its own toString, or as null.
        return "MessageContent{" +
                "contnt='" + contnt + '\'' +
                ", clickableSpan=" + clickableSpan +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MessageContent that = (MessageContent) o;
        // Both fields go through Objects.equals, so two instances whose fields are both null are
        // equal.
        return Objects.equals(contnt, that.contnt) && Objects.equals(clickableSpan, that.clickableSpan);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares.
        return Objects.hash(contnt, clickableSpan);
    }
}
