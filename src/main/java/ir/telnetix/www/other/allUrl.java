/*
 * Central table of endpoint addresses: each public static String is a full base URL for the app's
 * web service, its image folders, or a public mapping service, and it is read by name wherever a
 * request is built. Most entries end in a slash or an ampersand, so a path segment or query
 * parameters can be joined straight on. The fields are not final, so any code can reassign one at
 * runtime and every later reader sees the new value; nothing here checks or normalises them.
 */
package ir.telnetix.www.other;

/**
 * There are no methods or constructor logic, so changing an address is a one-line edit here that
 * reaches every reader of that field.
 */
public class allUrl {
    public static String getVehicleTypeImages="https://ws.courier-app.example/Images/VehicleTypeImages/";
    /**
     * Image folder roots take a file name appended directly, e.g. getMarkerIconImages +
     * "markerbus.png"; markerPic.getMarkerType matches such a URL by its file name and returns a
     * bundled drawable.
     */
    public static String getMarkerIconImages="https://ws.courier-app.example/Images/MarkerIcon/";
    /**
     * These two thumbnail roots end at the host with a trailing slash, so whatever is appended
     * must supply the whole path.
     */
    public static String getThumbNailCourierProfileImages="http://crm.courier-app.example/";
    public static String getThumbNailVehicleTypeImages="http://crm.courier-app.example/";
    public static String postsignuturImages="https://ws.courier-app.example/api/upload/PostSignImages/";
    /**
     * Entries that end in a slash expect the next path segment to be concatenated, e.g.
     * ifCourierGetService + "42" yields a URL ending in IfCourierGetService/42.
     */
    public static String ifCourierGetService="https://ws.courier-app.example/api/Courier/IfCourierGetService/";

    public static String GetAnnouncementsAndNotifications="https://ws.courier-app.example/api/Announcement/GetAnnouncementsAndNotifications/";
    public static String getOurBaseInformationForCustomer="https://ws.courier-app.example/api/BaseInformation/getOurBaseInformationForCustomer/";
    public static String getCostPerKmAndCreditOfUserFromServer="https://ws.courier-app.example/api/Customer/getCostPerKmAndCreditOfUserFromServer/";
    public static String forgotPasswordbuyer="https://ws.courier-app.example/api/Customer/ForgotPassword/";
    public static String postCourierSettlement="https://ws.courier-app.example/api/CourierSettlement/PostCourierSettlement/";

    /**
     * Every entry repeats the full host and prefix rather than building on a shared base constant,
     * so a change of host has to touch every line.
     */
    public static String historyOrder="https://ws.courier-app.example/api/Customer/HistoryOrder/";
    public static String findAllNearToMe="https://ws.courier-app.example/api/Customer/FindAllNearToMe/";
    public static String findNearestToMe="https://ws.courier-app.example/api/Customer/FindNearestToMe/";
    public static String cancelOrder="https://ws.courier-app.example/api/Customer/CancelOrder/";
    public static String disableShowToCustomer="https://ws.courier-app.example/api/Customer/DisableShowToCustomer/";

    public static String imReady="https://ws.courier-app.example/api/Courier/ImReady/";
    public static String cancelImReady="https://ws.courier-app.example/api/Courier/CancelImReady/";
    /**
     * Unlike its courier neighbours, this one lives under api/Customer, so it cannot be rebuilt
     * from the Courier prefix.
     */
    public static String inProccessing="https://ws.courier-app.example/api/Customer/InProccessing/";
    public static String getCourierNowService="https://ws.courier-app.example/api/Courier/GetCourierNowService/";
    public static String MyBenefitCreditFromService="https://ws.courier-app.example/api/Courier/MyBenefitCreditFromService/";
    public static String MyBenefitCashFromService="https://ws.courier-app.example/api/Courier/MyBenefitCashFromService/";
    /**
     * This one uses the lowercase api/order prefix, which it shares with postOrder.
     */
    public static String CourierNotResponseTheService ="https://ws.courier-app.example/api/order/CourierNotResponseTheService/";

    public static String updateBuyer ="https://ws.courier-app.example/api/Customer/UpdateCustomer/";
    public static String updatePassword ="https://ws.courier-app.example/api/Customer/updatePassword/";
    public static String updateActivationFieldWithMobileCustomer ="https://ws.courier-app.example/api/Customer/UpdateActivationFieldWithMobile/";

    public static String getCustomerLogin="https://ws.courier-app.example/api/Customer/GetCustomerLogin/";
    public static String getCourierLogin="https://ws.courier-app.example/api/Courier/GetCourierLogin/";
    /**
     * There is no trailing slash here, so the URL is complete as written and anything concatenated
     * would merge into its final segment; the same holds for PostCourier, getVehicleType and
     * GetProductType.
     */
    public static String postUserForSignUp="https://ws.courier-app.example/api/Customer/PostCustomer";
    public static String getOneBuyer="https://ws.courier-app.example/api/Customer/getOneCustomer/";

    /**
     * The token endpoint sits at the host root, outside the api/ prefix that the other service
     * calls share.
     */
    public static String postUserForLoginToGetToken="https://ws.courier-app.example/ettoken";
    public static String GetIsReadyStatus="https://ws.courier-app.example/api/Courier/GetIsReadyStatus/";
    public static String PostCourier="https://ws.courier-app.example/api/Courier/PostCourier";
    public static String UpdateActivationFieldWithMobileCourier="https://ws.courier-app.example/api/Courier/UpdateActivationFieldWithMobile/";
    public static String whatServicesICanTake="https://ws.courier-app.example/api/Courier/WhatServicesICanTake/";
    public static String getOurBaseInformationForCourier="https://ws.courier-app.example/api/BaseInformation/GetOurBaseInformationForCourier/";
    public static String UpdatePosition="https://ws.courier-app.example/api/Courier/UpdatePosition/";
    public static String GetCourierAllDeliveredService="https://ws.courier-app.example/api/Courier/GetCourierAllDeliveredService/";
    public static String GetCourierNowServiceOrRequestToGetOrder="https://ws.courier-app.example/api/Courier/GetCourierNowServiceOrRequestToGetOrder/";
    public static String GetCourierAllCanceledService="https://ws.courier-app.example/api/Courier/GetCourierAllCanceledService/";
    public static String getPackagePaymentStatus="https://ws.courier-app.example/api/PackagePaymentTransaction/getPackagePaymentStatus/";
    public static String OrderSuccess="https://ws.courier-app.example/api/Courier/OrderSuccess/";
    public static String getVehicleType="https://ws.courier-app.example/api/VehicleType/GetVehicleType";
    public static String GetChildVehicleType="https://ws.courier-app.example/api/VehicleType/GetChildVehicleType/";
    public static String GetFatherVehicleType="https://ws.courier-app.example/api/VehicleType/GetFatherVehicleType/";
    /**
     * Google Directions expects the output format and query to follow, e.g.
     * json?origin=...&destination=...
     */
    public static String getGoogleDirection="http://maps.googleapis.com/maps/api/directions/";
    /**
     * OSRM takes coordinates appended as lon,lat pairs, longitude first and separated by
     * semicolons, e.g. 51.38,35.68;51.42,35.70.
     */
    public static String getOsrmDirection="http://router.project-osrm.org/route/v1/car/";
    /**
     * The Nominatim URLs end with an ampersand after their fixed parameters, so extra ones such as
     * q=... for search or lat=...&lon=... for reverse are appended with no separator; search
     * results are limited to Iran by countrycodes=IR.
     */
    public static String osmSearch="https://nominatim.openstreetmap.org/search?format=geojson&addressdetails=1&countrycodes=IR&accept-language=ir&";
    public static String osmGeocordinate="https://nominatim.openstreetmap.org/reverse?format=jsonv2&&accept-language=ir&";
    /**
     * The MapQuest URLs already carry a query string, so any added parameter must start with an
     * ampersand.
     */
    public static String getMapQuestGeocordinate="http://www.mapquestapi.com/geocoding/v1/address?key=YOUR_MAPQUEST_GEOCODING_KEY";

    public static String getMapQuestDirection="http://www.mapquestapi.com/directions/v2/route?key=YOUR_MAPQUEST_DIRECTIONS_KEY";
    public static String forgotPasswordCourier="https://ws.courier-app.example/api/Courier/ForgotPassword/";
    public static String updatePasswordCourier="https://ws.courier-app.example/api/Courier/updatePassword/";
    public static String CourierGetProduct="https://ws.courier-app.example/api/Courier/CourierGetProduct/";
    public static String courierCancelTheService="https://ws.courier-app.example/api/Courier/CourierCancelTheService/";
    public static String getNowCourierLatLngWithOrderId="https://ws.courier-app.example/api/TrackingCourierAddress/GetNowCourierLatLngWithOrderId/";
    public static String GetProductType="https://ws.courier-app.example/api/ProductType/GetProductType";
    public static String postOrder="https://ws.courier-app.example/api/order/PostOrder/";

    public static String PostTrackingCourierAddress="https://ws.courier-app.example/api/TrackingCourierAddress/PostTrackingCourierAddress/";

    public static String financialReport="https://ws.courier-app.example/api/Customer/FinancialReport/";
    /**
     * The credit purchase entries mix API endpoints with two .aspx pages that sit under bankport
     * rather than api on the same host.
     */
    public static String postBeforeBuyerTransactionForBuyCredit="https://ws.courier-app.example/api/PackagePaymentTransaction/PostBeforeBuyerTransactionForBuyCredit/";
    public static String bPMBuyCredit="https://ws.courier-app.example/bankport/BPMBuyCredit.aspx";
    public static String getTransactionStatusCourier="https://ws.courier-app.example/api/PackagePaymentTransaction/getTransactionStatusCourier/";
    public static String PostBeforeCourierTransactionForBuyCredit="https://ws.courier-app.example/api/PackagePaymentTransaction/PostBeforeCourierTransactionForBuyCredit/";
    public static String BPMBuyCreditDriver="https://ws.courier-app.example/bankport/BPMBuyCreditDriver.aspx";

    /**
     * Address book operations, each a separate action under api/AddressBook.
     */
    public static String getOneBuyerDeliveryAddress="https://ws.courier-app.example/api/AddressBook/GetOneCustomerAddressBook/";
    public static String deleteAddressBookByIdList="https://ws.courier-app.example/api/AddressBook/DeleteAddressBookByIdList/";
    public static String getOneAddressBook="https://ws.courier-app.example/api/AddressBook/GetOneAddressBook/";
    public static String DeleteAddressBookById="https://ws.courier-app.example/api/AddressBook/DeleteAddressBookById/";
    public static String postAddressBook="https://ws.courier-app.example/api/AddressBook/PostAddressBook/";
    public static String updateAddressBook="https://ws.courier-app.example/api/AddressBook/UpdateAddressBook/";
    public static String FindNearestToMeForAnotherCourier="https://ws.courier-app.example/api/Customer/FindNearestToMeForAnotherCourier/";
    public static String GetOneCourier="https://ws.courier-app.example/api/Courier/GetOneCourier/";
    public static String GetReceivableCredit ="https://ws.courier-app.example/api/Customer/GetReceivableCredit/";



    public static String reagentCode ="https://ws.courier-app.example/api/Customer/ReagentCode/";
    public static String transferCredit ="https://ws.courier-app.example/api/Customer/transferCredit/";

    public static String PostManyVotedToUpdateFromCustomer="https://ws.courier-app.example/api/Voted/PostManyVotedToUpdateFromCustomer/";

    /**
     * Another image folder root, like those at the top, to which a file name is appended directly.
     */
    public static String advertisementImages ="https://ws.courier-app.example/Images/AdvertisementImages/";
    public static String getPackage ="https://ws.courier-app.example/api/PackagePayment/GetPackage/";


}
