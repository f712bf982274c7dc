/*
 * Pairs a group name with its list of FAQItem entries; the list is stored and returned as the same
 * reference, so changes through either side show in the other.
 */
package com.belderex.data;

import java.util.List;

public class FAQGroup {
    private String name;
    private List<FAQItem> faqItems;

    public FAQGroup(String name, List<FAQItem> faqItems) {
        this.name = name;
        this.faqItems = faqItems;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<FAQItem> getFaqItems() {
        return faqItems;
    }

    public void setFaqItems(List<FAQItem> faqItems) {
        this.faqItems = faqItems;
    }
}
