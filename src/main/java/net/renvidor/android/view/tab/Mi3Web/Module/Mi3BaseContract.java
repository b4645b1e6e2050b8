/*
 * Holds the marker View interface and the generic Presenter interface that the web contracts
 * extend.
 */
package net.renvidor.android.view.tab.Mi3Web.Module;

public class Mi3BaseContract {
    public interface View{};
    public interface Presenter<T>{
        void setController();
    };
}
