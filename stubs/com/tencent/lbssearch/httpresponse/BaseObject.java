// Stand-in for the Tencent LBS search SDK's BaseObject (com.tencent.lbssearch.httpresponse): the base of every answer.
package com.tencent.lbssearch.httpresponse;

public class BaseObject {
}
