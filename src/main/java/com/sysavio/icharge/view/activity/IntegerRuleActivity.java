/*
 * Web page screen with a fixed title, so the page's own title never replaces it.
 */
package com.sysavio.icharge.view.activity;

/**
 * Points rules page, loaded from the "url" extra. Its one caller passes "type" 0, the points
 * rules, which needs nothing beyond the URL.
 */
public class IntegerRuleActivity extends WebActivity {

    @Override
    protected String getPageTitle() {
        return "积分规则";
    }
}
