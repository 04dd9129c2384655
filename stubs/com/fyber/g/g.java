// Stand-in for the Fyber SDK's request error: a description, made by a test's answerError.
package com.fyber.g;

public class g {
    private final String description;

    public g(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
