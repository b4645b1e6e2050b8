/*
 * Callbacks from the picture pager for a sub-menu request and finished downloads.
 */
package net.renvidor.android.view.picture;

public interface Mi3PictureListener {

    public void PictrueSubMenu();

    public void PictrueDwonloadSucces(int pUid);
}
