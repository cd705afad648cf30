// Stand-in for the Amazon item-data answer (no items are ever described).
package com.amazon.inapp.purchasing;

public class ItemDataResponse {
}
