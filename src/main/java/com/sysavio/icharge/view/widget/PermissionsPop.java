/*
 * Fills the top banner layout from BasePop. initView finds the title and content views, and the
 * two setters replace their text, which the layout sets to the location explanation by default.
 */
package com.sysavio.icharge.view.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sysavio.icharge.R;

/**
 * Banner at the top of the screen telling why a permission is being asked for, shown while the
 * system permission prompt is up. It explains the location permission unless given other text.
 */
public class PermissionsPop extends BasePop {
    private TextView tv_title, tv_content;

    public PermissionsPop(Context context) {
        super(context);
    }

    @Override
    protected int getLayout() {
        return R.layout.widget_pop_permissions;
    }

    @Override
    protected void initView(View view) {
        // Runs BasePop's own setup first, then finds this layout's views.
        super.initView(view);
        tv_title = view.findViewById(R.id.tv_title);
        tv_content = view.findViewById(R.id.tv_content);
        setOutsideTouchable(true);
    }

    /**
     * tv_title and tv_content are only found in initView, so these setters work only after it has
     * run.
     */
    public void setTv_title(String title) {
        tv_title.setText(title);
    }

    public void setTv_content(String content) {
        tv_content.setText(content);
    }
}
