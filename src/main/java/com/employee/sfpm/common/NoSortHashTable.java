package com.employee.sfpm.common;

import java.util.Hashtable;

//-- 这个就是一个扩展的Hashtable，这个的话是没有排序的--//
//--Hashtable，HashMap都是使用哈希表来存储自己的元素的，但是我们唯一知道的是他们存在里面是无序的--//
public class NoSortHashTable extends Hashtable {
}
