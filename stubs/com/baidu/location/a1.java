// Stand-in for an internal interface of the Baidu Location SDK (not served by any registry), implemented
// by the tree's ab_2; it declares nothing ab_2 has to provide.
package com.baidu.location;

interface a1 {
}
