/*
 * Holds one event URL string, set by the package-private constructor.
 */
package net.renvidor.android.view.tab.config;

public class ConfigEventItem
{

    //멤버 변수
    String eventURL;

    ConfigEventItem(String eventURL)
    {
            this.eventURL = eventURL;
    }
}
