package net.telvonix.qxzs.ui.wheel;

/**
 * Items shown by an AbWheelView.
 */
public interface AbWheelAdapter {

    int getItemsCount();

    String getItem(int index);
}
