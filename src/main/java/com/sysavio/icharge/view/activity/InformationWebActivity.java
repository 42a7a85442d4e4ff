/*
 * Shows the "url" page with the "title" extra as its title; without that extra the result is null
 * and the page's own title is shown.
 */
package com.sysavio.icharge.view.activity;

/**
 * News article page: the "url" extra under the article's "title" extra.
 */
public class InformationWebActivity extends WebActivity {

    @Override
    protected String getPageTitle() {
        return getIntent().getStringExtra("title");
    }
}
