/*
 * Contacts power page of a door lock, opened from the settings hub.
 * The first commit starts this page but lacks it: here it shows its title.
 */
package com.sydevia.devset.doorlock.contactspower;

import com.sydevia.devset.SettingPageActivity;

public class ContactsPowerActivity extends SettingPageActivity {

    @Override
    public String getTitleKey() {
        return "TR_Contacts_Power";
    }
}
