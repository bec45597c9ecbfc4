package com.zalvalio.md.utils;

import com.zalvalio.utils.CommonUtily;

/**
 * 门店端：地址和工具同会员端
 */
public class CommonUtily1 extends CommonUtily {
}
