/*
 * Quality levels with a core edge length; CompressImageUtil only ever scales with the High, Middle
 * or Low size.
 */
package com.bravania.android.util.image;

public enum ImageQuality {
				//不处理
				Un_Disposal(-1),
				//核心边长520
				High(520),
				//核心边长430
				Middle(430),
				//核心边长330
				Low(330),
				//随网络情况变化
				Adaptive_Net(0);
				private int size;
				ImageQuality(int size){
					this.size = size;
				}
				public int getSize() {
					return size;
				}
			}
