/*
 * Names one gateway API by namespace, name and version, and adds protocol and API config strings
 * to the generic request fields of BaseRequest. The shorter constructors default protocol to
 * "param2" and apiConfig to "openapi".
 */
package com.alibaba.icbu.android.ocean;

public class OceanRequest extends BaseRequest {

    public final OceanApiId oceanApiId;
    public final String protocol;
    public final String apiConfig;


    public OceanRequest(int version, String namespace, String name, String requestMethod){
        this(version,namespace,name,requestMethod,"param2", "openapi");
    }

    public OceanRequest(int version, String namespace, String name, String requestMethod, String protocol){
        this(version,namespace,name,requestMethod,protocol, "openapi");
    }

    public OceanRequest(int version, String namespace, String name, String requestMethod, String protocol, String apiConfig) {
        super(requestMethod);
        // The argument order changes here: this constructor takes version first, while OceanApiId
        // takes namespace first.
        this.oceanApiId = new OceanApiId( namespace,  name, version );
        this.protocol = protocol;
        this.apiConfig = apiConfig;
    }



    /**
     * Example: new OceanRequest(1, "ns", "getX", "Get") gives
     * OceanRequest{requestMethod=[Get],requestDetail=[openapi/param2/1/ns/getX].
     */
    @Override
    public String toString() {

        final StringBuilder sb = new StringBuilder("OceanRequest{");


        sb.append("requestMethod=[").append(this.requestMethod ).append("],");

        sb.append("requestDetail=[");
        sb.append(this.apiConfig ).append('/').append(this.protocol ).append('/');
        if(this.oceanApiId != null){

            sb.append(this.oceanApiId.version ).append('/').
                    append(this.oceanApiId.namespace  ).append('/').append(this.oceanApiId.apiName );
        }
        sb.append("]");

        return sb.toString();
    }
}
