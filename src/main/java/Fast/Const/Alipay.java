/*
 * Holds the Alipay partner, seller account, RSA keys and notify URL as static strings behind
 * instance getters and setters, so every Alipay instance reads and writes the same shared values.
 */
package Fast.Const;

/**
 * 支付宝
 *
 */
public class Alipay
{
	
	/**
	 * Each value starts as an empty string until its setter runs, and a value set through any
	 * instance is seen by all instances.
	 */
	private static String PARTNER = "";//合作身份者
	private static String SELLER = "";//收款支付宝账号;
	private static String RSA_PRIVATE = "";//商户私钥;
    private static String RSA_PUBLIC = "";//支付宝公钥;
    private static String notify_url = "";//异步地址
    
    //合作身份者 
    public void setPartner(String Partner)
    {
    	PARTNER = Partner;
    }
    public String getPartner()
    {
    	return PARTNER;
    }
    
    //收款支付宝账号   
    public void setSeller(String Seller)
    {
    	SELLER = Seller;
    }
    
    public String getSeller()
    {
    	return SELLER;
    }
    
    
    //商户私钥和支付宝公钥  
    public void setRSA_Private(String RSA_Private)
    {
    	RSA_PRIVATE = RSA_Private;
    }
    public String getRSA_Private()
    {
    	return RSA_PRIVATE;
    }
    public void setRSA_Public(String RSA_Public)
    {
    	RSA_PUBLIC = RSA_Public;
    }
    public String getRSA_Public()
    {
    	return RSA_PUBLIC;
    }
    
    //异步地址
    public void setNotifyUrl(String Notify_url)
    {
    	notify_url = Notify_url;
    }
    public String getNotifyUrl()
    {
    	return notify_url;
    }
	
}
