// Stand-in for the Baidu map SDK's com.baidu.mapapi.CoordType: the datum the map works in.
package com.baidu.mapapi;

public enum CoordType {
    BD09LL
}
