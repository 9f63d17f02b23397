// Stand-in for the SwipyRefreshLayout library (com.orangegangsters.github.swipyrefreshlayout): the side a refresh was pulled from.
package com.orangegangsters.github.swipyrefreshlayout.library;

public enum SwipyRefreshLayoutDirection {
    TOP
}
