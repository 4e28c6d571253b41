package ir.telnetix.www.other;

public class allUrl {
    public static String getVehicleTypeImages="http://ws.courier-app.example/Images/VehicleTypeImages/";
    public static String getMarkerIconImages="http://ws.courier-app.example/Images/MarkerIcon/";
    public static String getThumbNailCourierProfileImages="http://crm.courier-app.example/";
    public static String getThumbNailVehicleTypeImages="http://crm.courier-app.example/";
    public static String postsignuturImages="http://ws.courier-app.example/api/upload/PostSignImages/";
    public static String ifCourierGetService="http://ws.courier-app.example/api/Courier/IfCourierGetService/";

    public static String GetAnnouncementsAndNotifications="http://ws.courier-app.example/api/Announcement/GetAnnouncementsAndNotifications/";
    public static String getOurBaseInformationForCustomer="http://ws.courier-app.example/api/BaseInformation/getOurBaseInformationForCustomer/";
    public static String getCostPerKmAndCreditOfUserFromServer="http://ws.courier-app.example/api/Customer/getCostPerKmAndCreditOfUserFromServer/";
    public static String forgotPasswordbuyer="http://ws.courier-app.example/api/Customer/ForgotPassword/";
    public static String postCourierSettlement="http://ws.courier-app.example/api/CourierSettlement/PostCourierSettlement/";

    public static String historyOrder="http://ws.courier-app.example/api/Customer/HistoryOrder/";
    public static String findAllNearToMe="http://ws.courier-app.example/api/Customer/FindAllNearToMe/";
    public static String findNearestToMe="http://ws.courier-app.example/api/Customer/FindNearestToMe/";
    public static String cancelOrder="http://ws.courier-app.example/api/Customer/CancelOrder/";
    public static String disableShowToCustomer="http://ws.courier-app.example/api/Customer/DisableShowToCustomer/";

    public static String imReady="http://ws.courier-app.example/api/Courier/ImReady/";
    public static String cancelImReady="http://ws.courier-app.example/api/Courier/CancelImReady/";
    public static String inProccessing="http://ws.courier-app.example/api/Customer/InProccessing/";
    public static String getCourierNowService="http://ws.courier-app.example/api/Courier/GetCourierNowService/";
    public static String MyBenefitCreditFromService="http://ws.courier-app.example/api/Courier/MyBenefitCreditFromService/";
    public static String MyBenefitCashFromService="http://ws.courier-app.example/api/Courier/MyBenefitCashFromService/";
    public static String CourierNotResponseTheService ="http://ws.courier-app.example/api/order/CourierNotResponseTheService/";

    public static String updateBuyer ="http://ws.courier-app.example/api/Customer/UpdateCustomer/";
    public static String updatePassword ="http://ws.courier-app.example/api/Customer/updatePassword/";
    public static String updateActivationFieldWithMobileCustomer ="http://ws.courier-app.example/api/Customer/UpdateActivationFieldWithMobile/";

    public static String getCustomerLogin="http://ws.courier-app.example/api/Customer/GetCustomerLogin/";
    public static String getCourierLogin="http://ws.courier-app.example/api/Courier/GetCourierLogin/";
    public static String postUserForSignUp="http://ws.courier-app.example/api/Customer/PostCustomer";
    public static String getOneBuyer="http://ws.courier-app.example/api/Customer/getOneCustomer/";

    public static String postUserForLoginToGetToken="http://ws.courier-app.example/ettoken";
    public static String GetIsReadyStatus="http://ws.courier-app.example/api/Courier/GetIsReadyStatus/";
    public static String PostCourier="http://ws.courier-app.example/api/Courier/PostCourier";
    public static String UpdateActivationFieldWithMobileCourier="http://ws.courier-app.example/api/Courier/UpdateActivationFieldWithMobile/";
    public static String whatServicesICanTake="http://ws.courier-app.example/api/Courier/WhatServicesICanTake/";
    public static String getOurBaseInformationForCourier="http://ws.courier-app.example/api/BaseInformation/GetOurBaseInformationForCourier/";
    public static String UpdatePosition="http://ws.courier-app.example/api/Courier/UpdatePosition/";
    public static String GetCourierAllDeliveredService="http://ws.courier-app.example/api/Courier/GetCourierAllDeliveredService/";
    public static String GetCourierNowServiceOrRequestToGetOrder="http://ws.courier-app.example/api/Courier/GetCourierNowServiceOrRequestToGetOrder/";
    public static String GetCourierAllCanceledService="http://ws.courier-app.example/api/Courier/GetCourierAllCanceledService/";
    public static String getPackagePaymentStatus="http://ws.courier-app.example/api/PackagePaymentTransaction/getPackagePaymentStatus/";
    public static String OrderSuccess="http://ws.courier-app.example/api/Courier/OrderSuccess/";
    public static String getVehicleType="http://ws.courier-app.example/api/VehicleType/GetVehicleType";
    public static String GetChildVehicleType="http://ws.courier-app.example/api/VehicleType/GetChildVehicleType/";
    public static String GetFatherVehicleType="http://ws.courier-app.example/api/VehicleType/GetFatherVehicleType/";
    public static String getGoogleDirection="http://maps.googleapis.com/maps/api/directions/";
    public static String getOsrmDirection="http://router.project-osrm.org/route/v1/car/";
    public static String osmSearch="https://nominatim.openstreetmap.org/search?format=geojson&addressdetails=1&countrycodes=IR&accept-language=ir&";
    public static String osmGeocordinate="https://nominatim.openstreetmap.org/reverse?format=jsonv2&&accept-language=ir&";
    public static String getMapQuestGeocordinate="http://www.mapquestapi.com/geocoding/v1/address?key=YOUR_MAPQUEST_GEOCODING_KEY";

    public static String getMapQuestDirection="http://www.mapquestapi.com/directions/v2/route?key=YOUR_MAPQUEST_DIRECTIONS_KEY";
    public static String forgotPasswordCourier="http://ws.courier-app.example/api/Courier/ForgotPassword/";
    public static String updatePasswordCourier="http://ws.courier-app.example/api/Courier/updatePassword/";
    public static String CourierGetProduct="http://ws.courier-app.example/api/Courier/CourierGetProduct/";
    public static String courierCancelTheService="http://ws.courier-app.example/api/Courier/CourierCancelTheService/";
    public static String getNowCourierLatLngWithOrderId="http://ws.courier-app.example/api/TrackingCourierAddress/GetNowCourierLatLngWithOrderId/";
    public static String GetProductType="http://ws.courier-app.example/api/ProductType/GetProductType";
    public static String postOrder="http://ws.courier-app.example/api/order/PostOrder/";

    public static String PostTrackingCourierAddress="http://ws.courier-app.example/api/TrackingCourierAddress/PostTrackingCourierAddress/";

    public static String financialReport="http://ws.courier-app.example/api/Customer/FinancialReport/";
    public static String postBeforeBuyerTransactionForBuyCredit="http://ws.courier-app.example/api/PackagePaymentTransaction/PostBeforeBuyerTransactionForBuyCredit/";
    public static String bPMBuyCredit="http://ws.courier-app.example/bankport/BPMBuyCredit.aspx";
    public static String getTransactionStatusCourier="http://ws.courier-app.example/api/PackagePaymentTransaction/getTransactionStatusCourier/";
    public static String PostBeforeCourierTransactionForBuyCredit="http://ws.courier-app.example/api/PackagePaymentTransaction/PostBeforeCourierTransactionForBuyCredit/";
    public static String BPMBuyCreditDriver="http://ws.courier-app.example/bankport/BPMBuyCreditDriver.aspx";

    public static String getOneBuyerDeliveryAddress="http://ws.courier-app.example/api/AddressBook/GetOneCustomerAddressBook/";
    public static String deleteAddressBookByIdList="http://ws.courier-app.example/api/AddressBook/DeleteAddressBookByIdList/";
    public static String getOneAddressBook="http://ws.courier-app.example/api/AddressBook/GetOneAddressBook/";
    public static String DeleteAddressBookById="http://ws.courier-app.example/api/AddressBook/DeleteAddressBookById/";
    public static String postAddressBook="http://ws.courier-app.example/api/AddressBook/PostAddressBook/";
    public static String updateAddressBook="http://ws.courier-app.example/api/AddressBook/UpdateAddressBook/";
    public static String FindNearestToMeForAnotherCourier="http://ws.courier-app.example/api/Customer/FindNearestToMeForAnotherCourier/";
    public static String GetOneCourier="http://ws.courier-app.example/api/Courier/GetOneCourier/";
    public static String GetReceivableCredit ="http://ws.courier-app.example/api/Customer/GetReceivableCredit/";



    public static String reagentCode ="http://ws.courier-app.example/api/Customer/ReagentCode/";
    public static String transferCredit ="http://ws.courier-app.example/api/Customer/transferCredit/";

    public static String PostManyVotedToUpdateFromCustomer="http://ws.courier-app.example/api/Voted/PostManyVotedToUpdateFromCustomer/";

    public static String advertisementImages ="http://ws.courier-app.example/Images/AdvertisementImages/";
    public static String getPackage ="http://ws.courier-app.example/api/PackagePayment/GetPackage/";


}
