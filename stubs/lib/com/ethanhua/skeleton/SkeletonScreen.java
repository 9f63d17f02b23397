// Stand-in for the ethanhua skeleton library (com.ethanhua.skeleton): a placeholder screen that can be shown and hidden.
package com.ethanhua.skeleton;

public interface SkeletonScreen {
    void show();

    void hide();
}
