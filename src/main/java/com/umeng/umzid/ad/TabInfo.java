/*
 * Holds a TabEvent with an index and a label that are set after construction, so they read 0 and
 * null until their setters run. TabEvent lists the tab events, each carrying a fixed name string.
 */
package com.umeng.umzid.ad;

public class TabInfo {
    
    private TabEvent tab;
    private int index;
    private String label;
    
    public TabInfo(TabEvent tab) {
        this.tab = tab;
    }
    
    public int getIndex() {
        return this.index;
    }
    
    public TabEvent getTab() {
        return tab;
    }
    
    public String getLabel() {
        return label;
    }
    
    public void setIndex(int index) {
        this.index = index;
    }
    
    public void setLabel(String label) {
        this.label = label;
    }
    
    public enum TabEvent {
        EVENT_TAB_BOOK_SHELF("event_tab_book_shelf"),
        EVENT_TAB_BOOK_STORE("event_tab_book_store"),
        EVENT_TAB_BOOK_CLASSIFY("event_tab_book_classify"),
        EVENT_TAB_BOOK_WELFARE("event_tab_book_welfare"),
        EVENT_TAB_BOOK_USER_CENTER("event_tab_book_user_center"),
        /**
         * Its name string is event_tab_book_store_channel, which is the value getName returns for
         * matching.
         */
        EVENT_BOOK_STORE_CHANNEL("event_tab_book_store_channel");
        
        private String name;
        
        TabEvent(String name) {
            this.name = name;
        }
        
        public String getName() {
            return name;
        }
    }
}
