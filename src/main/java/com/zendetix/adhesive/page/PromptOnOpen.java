/*
 * When the page opens, shows page 1 through the PageManager singleton unless isHandled reports
 * true.
 */
package com.zendetix.adhesive.page;

import com.zendetix.adhesive.manager.PageManager;

public class PromptOnOpen extends Page {
    @Override
    public void onOpen() {
        if(!isHandled())
            PageManager.getInstance().showPage(1);
    }
}
