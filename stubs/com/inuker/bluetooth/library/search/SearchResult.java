package com.inuker.bluetooth.library.search;

public class SearchResult {
}
