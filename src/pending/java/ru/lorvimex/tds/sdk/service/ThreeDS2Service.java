/*
 * Provides the SDK entry point. initialize sets up a JSON mapper, keeps the caller's context,
 * parameters and UI customization, and collects device data into a JSON string. createTransaction
 * then encrypts that string with the directory server's public key and hands everything to a new
 * SdkTransaction. The initialized flag, claimed with compare-and-set, lets only one initialize
 * succeed until cleanup resets it, and it gates transaction creation, warnings, version and
 * cleanup. The certificates provider is not set by initialize and has to be given through
 * setCertificatesProvider before createTransaction is called.
 */
package ru.lorvimex.tds.sdk.service;

import A.h_2;
import A.u_2;

import android.content.Context;

import com.emvco3ds.sdk.spec.InvalidInputException;
import com.emvco3ds.sdk.spec.SDKAlreadyInitializedException;
import com.emvco3ds.sdk.spec.SDKNotInitializedException;
import com.emvco3ds.sdk.spec.SDKRuntimeException;
import com.fasterxml.jackson.core.JsonProcessingException;

import java.security.Key;
import java.security.interfaces.ECPublicKey;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import api.ParamStore;
import api.SdkService;
import api.UiCustomization;
import api.Warning;

import ru.lorvimex.tds.sdk.collector.CollectionItem;
import ru.lorvimex.tds.sdk.collector.DataCollectionResult;
import ru.lorvimex.tds.sdk.collector.DeviceDataCollector;
import ru.lorvimex.tds.sdk.core.SdkTransaction;
import ru.lorvimex.tds.sdk.crypto.CertificatesProvider;
import ru.lorvimex.tds.sdk.crypto.TransactionCertificates;
import ru.lorvimex.tds.sdk.device.DeviceInfoCollector;
import ru.lorvimex.tds.sdk.encryption.RequestEncryptor;
import ru.lorvimex.tds.sdk.logging.LogLevel;
import ru.lorvimex.tds.sdk.logging.SdkLogger;
import ru.lorvimex.tds.sdk.model.DeviceDataMessage;
import ru.lorvimex.tds.sdk.ui.customization.SdkUiCustomization;

import s.A_2;
import s.z_2;

public final class ThreeDS2Service implements SdkService {

    /**
     * Supplies per-directory-server certificates; only createTransaction reads it here, and it is
     * set apart from initialize.
     */
    public CertificatesProvider certificatesProvider;

    /**
     * Context passed on initialization; used for data collection and transactions.
     */
    public Context context;

    public ParamStore configParameters;

    /**
     * Unencrypted device data JSON built during initialize; it is encrypted anew for each
     * transaction and cleared by cleanup.
     */
    public String deviceInfo;

    public UiCustomization uiCustomization;

    public u_2 objectMapper;

    public DeviceInfoCollector deviceInfoCollector;

    /**
     * Set by the winning initialize call and reset both when initialization fails and by cleanup.
     */
    public final AtomicBoolean initialized = new AtomicBoolean(false);


    @Override
    public void initialize(final Context context, final ParamStore configParameters, final String locale, final UiCustomization uiCustomization)
        throws InvalidInputException, SDKAlreadyInitializedException, SDKRuntimeException {
        // compareAndSet makes the check and the claim one atomic step, so two concurrent
        // initialize calls cannot both proceed; the loser gets SDKAlreadyInitializedException.
        if (!initialized.compareAndSet(false, true)) {
            throw new SDKAlreadyInitializedException("Already initialized");
        }

        objectMapper = new u_2();

        objectMapper.g(h_2.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT, true);
        objectMapper.g(h_2.FAIL_ON_NULL_FOR_PRIMITIVES, true);
        objectMapper.g(h_2.FAIL_ON_READING_DUP_TREE_KEY, true);
        objectMapper.g(h_2.FAIL_ON_UNKNOWN_PROPERTIES, false);
        // serialize only non-null properties
        z_2 inclusion = z_2.NON_NULL;
        objectMapper.d.b = new A_2(inclusion, inclusion, null, null);

        // These fields must be stored before the try block, because buildDeviceInfoJson reads
        // context and configParameters to look up sdkAppId and to build the collector.
        this.context = context;
        this.uiCustomization = uiCustomization;
        this.configParameters = configParameters;

        try {
            deviceInfoCollector = new DeviceInfoCollector();
            deviceInfoCollector.collect(context);
            deviceInfo = buildDeviceInfoJson();
            SdkLogger.log(LogLevel.DEBUG, deviceInfo);
        } catch (Exception e) {
            // Releasing the flag on failure lets the caller try initialize again; the new
            // exception carries the caught exception's message and its cause.
            initialized.set(false);
            throw new SDKRuntimeException(e.getMessage(), e.getCause());
        }
    }

    @Override
    public SdkTransaction createTransaction(
        String directoryServerId, String messageVersion
    ) throws InvalidInputException, SDKNotInitializedException, SDKRuntimeException {
        checkInitialized();

        // Only message version 2.1.0 is accepted; any other value, including null, is rejected
        // before any certificates are fetched.
        if (!"2.1.0".equals(messageVersion)) {
            throw new InvalidInputException("Message version " + messageVersion + " not supported");
        }

        // sdkAppId is read from the "common" group of the parameter store passed to initialize.
        String sdkAppId = configParameters.getParamValue("common", "sdkAppId");
        TransactionCertificates certificates = certificatesProvider.getCerts(directoryServerId);
        Key publicKey = certificates.getDeviceInfoCertificate().getPublicKey();

        String encryptedDeviceInfo;
        // The key type picks the encryption path: an EC key also passes the directory server id to
        // the encryptor, an RSA key does not, and any other key type is logged with its algorithm
        // name and aborts with SDKRuntimeException.
        if (publicKey instanceof ECPublicKey) {
            encryptedDeviceInfo = RequestEncryptor.encrypt(deviceInfo, (ECPublicKey) publicKey, directoryServerId);
        } else if (publicKey instanceof RSAPublicKey) {
            encryptedDeviceInfo = RequestEncryptor.encrypt(deviceInfo, (RSAPublicKey) publicKey);
        } else {
            String message = "Unable to create transaction: key for '" + directoryServerId + "' has unknown format";
            SdkLogger.log(LogLevel.ERROR, message + " (" + publicKey.getAlgorithm() + "). " +
                "Must be either RSAPublicKey (RSA) of ECPublicKey (EC).");
            throw new SDKRuntimeException(message); // key for directoryServerId has wrong format
        }

        // The UI customization is cast to SdkUiCustomization, so initialize has to have received
        // that implementation or null.
        return new SdkTransaction(messageVersion, encryptedDeviceInfo, sdkAppId, (SdkUiCustomization) uiCustomization, objectMapper, certificates, context);
    }

    public String getSDKVersion() throws SDKNotInitializedException, SDKRuntimeException {
        checkInitialized();
        return "";
    }

    public List<Warning> getWarnings() throws SDKNotInitializedException {
        checkInitialized();
        // Returns the warnings gathered by the device info collector during initialize, seen as a
        // List<Warning> through a cast.
        return (List<Warning>) (List) deviceInfoCollector.warnings;
    }

    @Override
    public void cleanup(final Context context) throws SDKNotInitializedException {
        // cleanup needs a prior initialize; once the flag is reset, initialize can be called
        // again.
        checkInitialized();
        initialized.set(false);
        deviceInfo = null;
        objectMapper = null;
    }

    public final void checkInitialized() {
        if (!initialized.get()) {
            throw new SDKNotInitializedException("You must call initialize first.");
        }
    }

    public CertificatesProvider getCertificatesProvider() {
        return certificatesProvider;
    }

    /**
     * Sets the provider of directory server certificates used when creating transactions.
     *
     * @param certificatesProvider CertificatesProvider object
     */
    public void setCertificatesProvider(final CertificatesProvider certificatesProvider) {
        this.certificatesProvider = certificatesProvider;
    }

    /**
     * Creates Json (not encrypted) with DeviceInfo
     */
    public final String buildDeviceInfoJson() throws JsonProcessingException {
        String sdkAppId = configParameters.getParamValue("common", "sdkAppId");
        DeviceDataCollector deviceDataCollector = new DeviceDataCollector(this.objectMapper, context, sdkAppId, "");

        // Each item is checked for permission, its callback (if any) fills item.value, and the
        // outcome lands in one of two maps: values for non-blank results, or errors with a result
        // code.
        for (CollectionItem item : deviceDataCollector.items) {
            if (deviceDataCollector.hasPermission(item)) {
                try {
                    CollectionItem.ValueCallback callback = item.callback;
                    if (callback != null) {
                        callback.collect(item);
                    }

                    String value = item.value;
                    // Blank means null or whitespace only, for example "  "; such items are
                    // recorded as VALUE_IS_BLANK instead of being sent as values.
                    if (value == null || value.trim().isEmpty()) {
                        deviceDataCollector.errors.put(item.name, DataCollectionResult.VALUE_IS_BLANK.code);
                    } else {
                        deviceDataCollector.values.put(item.name, item.value);
                    }
                } catch (SecurityException e) {
                    deviceDataCollector.errors.put(item.name, DataCollectionResult.PERMISSION_REQUIRED.code);
                } catch (Exception e) {
                    SdkLogger.log(LogLevel.ERROR, "Error collecting data", e);
                    deviceDataCollector.errors.put(item.name, DataCollectionResult.PARAM_NOT_SUPPORTED.code);
                }
            } else {
                deviceDataCollector.errors.put(item.name, DataCollectionResult.PERMISSION_REQUIRED.code);
            }
        }

        List<String> warningIDs = new ArrayList<>();
        // getWarnings calls checkInitialized, which passes here because initialize sets the flag
        // before calling this method; only the warning IDs go into the message.
        for (Warning w : getWarnings()) {
            warningIDs.add(w.getID());
        }

        // The maps are wrapped read-only before going into DeviceDataMessage, whose serialized
        // form is the return value.
        DeviceDataMessage ddm = new DeviceDataMessage(
            Collections.unmodifiableMap(deviceDataCollector.values),
            Collections.unmodifiableMap(deviceDataCollector.errors),
            warningIDs);

        return objectMapper.j(ddm);
    }
}
