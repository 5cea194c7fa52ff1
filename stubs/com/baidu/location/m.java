// Stand-in for an internal interface of the Baidu Location SDK (not served by any registry), implemented
// by the tree's NotifyCache; it declares nothing NotifyCache has to provide.
package com.baidu.location;

interface m {
}
