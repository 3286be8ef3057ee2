// Stand-in for the host IDE: the service container shared by the application and projects (creation, state load/save, disposal).
package com.intellij.serviceContainer;

import com.intellij.openapi.components.ComponentManager;
import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.components.ServiceDescriptor;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.JDOMUtil;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.util.xmlb.XmlSerializer;
import org.jdom.Element;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.function.Function;

public abstract class ComponentManagerImpl extends UserDataHolderBase implements ComponentManager {
    private static final Logger LOG = Logger.getInstance(ComponentManagerImpl.class);

    private final Map<Class<?>, Object> myServices = new LinkedHashMap<>();
    private final Map<Class<?>, Function<ComponentManager, ?>> myFactories = new HashMap<>();
    private final Set<Class<?>> myCreating = new HashSet<>();
    private volatile boolean myDisposed;

    /** The descriptor entries (applicationService or projectService) whose services this container creates. */
    protected abstract ExtensionPointName<ServiceDescriptor> getServiceExtensionPoint();

    /** The light-service level served here. */
    protected abstract Service.Level getServiceLevel();

    /** The folder holding this container's settings files, or null when nothing is stored. */
    protected abstract Path getStoreDirectory();

    /** The root tag of this container's settings files. */
    protected abstract String getStoreRootTag();

    /** Registers a host service: asking for serviceClass creates it with the factory, once. */
    public <T> void registerService(Class<T> serviceClass, Function<ComponentManager, ? extends T> factory) {
        synchronized (myServices) {
            myFactories.put(serviceClass, factory);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getService(Class<T> serviceClass) {
        synchronized (myServices) {
            Object service = myServices.get(serviceClass);
            if (service != null) return (T) service;
            // A disposed container has no cached services, so every call lands here and throws
            // IllegalStateException, where the platform's container throws
            // AlreadyDisposedException.
            if (myDisposed) throw new IllegalStateException("Container already disposed: " + this);
            Function<ComponentManager, ?> factory = myFactories.get(serviceClass);
            Object created;
            if (!myCreating.add(serviceClass)) throw new IllegalStateException("Cyclic service initialization: " + serviceClass);
            try {
                if (factory != null) {
                    created = factory.apply(this);
                }
                else {
                    Class<?> implementation = findImplementation(serviceClass);
                    if (implementation == null) return null;
                    created = instantiate(implementation);
                }
                if (created instanceof PersistentStateComponent) loadState((PersistentStateComponent<?>) created);
            }
            finally {
                myCreating.remove(serviceClass);
            }
            myServices.put(serviceClass, created);
            return (T) created;
        }
    }

    private Class<?> findImplementation(Class<?> serviceClass) {
        for (ServiceDescriptor descriptor : getServiceExtensionPoint().getExtensionList()) {
            if (serviceClass.getName().equals(descriptor.getInterface())) {
                try {
                    return Class.forName(descriptor.serviceImplementation, true, serviceClass.getClassLoader());
                }
                catch (ClassNotFoundException e) {
                    throw new IllegalStateException("Service implementation not found: " + descriptor.serviceImplementation, e);
                }
            }
        }
        Service light = serviceClass.getAnnotation(Service.class);
        if (light != null && Arrays.asList(light.value()).contains(getServiceLevel())) return serviceClass;
        return null;
    }

    /** Creates an instance with the constructor taking this container (or a sub-type of it), else the no-arg one. */
    public Object instantiate(Class<?> implementation) {
        try {
            for (Constructor<?> constructor : implementation.getDeclaredConstructors()) {
                Class<?>[] types = constructor.getParameterTypes();
                if (types.length == 1 && types[0].isInstance(this)) {
                    constructor.setAccessible(true);
                    return constructor.newInstance(this);
                }
            }
            Constructor<?> constructor = implementation.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        }
        catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + implementation.getName(), e);
        }
    }

    private Path storageFile(PersistentStateComponent<?> component) {
        State state = component.getClass().getAnnotation(State.class);
        Path directory = getStoreDirectory();
        if (state == null || directory == null) return null;
        Storage[] storages = state.storages();
        String fileName = storages.length == 0 || storages[0].value().isEmpty() ? "other.xml" : storages[0].value();
        return directory.resolve(fileName);
    }

    private static Type stateType(Class<?> componentClass) {
        for (Class<?> c = componentClass; c != null; c = c.getSuperclass()) {
            for (Type type : c.getGenericInterfaces()) {
                if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == PersistentStateComponent.class) {
                    return ((ParameterizedType) type).getActualTypeArguments()[0];
                }
            }
        }
        return Object.class;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void loadState(PersistentStateComponent component) {
        Path file = storageFile(component);
        String name = component.getClass().getAnnotation(State.class) == null ? null : component.getClass().getAnnotation(State.class).name();
        Element stored = null;
        if (file != null && Files.isRegularFile(file)) {
            try {
                for (Element element : JDOMUtil.load(file).getChildren("component")) {
                    if (name.equals(element.getAttributeValue("name"))) stored = element;
                }
            }
            catch (IOException e) {
                LOG.warn("Cannot read " + file, e);
            }
        }
        if (stored == null) {
            component.noStateLoaded();
            return;
        }
        Type type = stateType(component.getClass());
        Class<?> stateClass = type instanceof Class ? (Class<?>) type : Object.class;
        component.loadState(stateClass == Element.class ? stored : XmlSerializer.deserialize(stored, stateClass));
    }

    /** Writes the state of every created persistent component to its settings file. */
    public void saveSettings() {
        List<Object> services;
        synchronized (myServices) {
            services = new ArrayList<>(myServices.values());
        }
        Map<Path, Map<String, Element>> files = new LinkedHashMap<>();
        for (Object service : services) {
            if (!(service instanceof PersistentStateComponent)) continue;
            PersistentStateComponent<?> component = (PersistentStateComponent<?>) service;
            Path file = storageFile(component);
            if (file == null) continue;
            String name = component.getClass().getAnnotation(State.class).name();
            Object state = component.getState();
            Element element = state == null ? null
                                            : state instanceof Element ? (Element) state : XmlSerializer.serialize(state);
            files.computeIfAbsent(file, f -> new TreeMap<>()).put(name, element);
        }
        for (Map.Entry<Path, Map<String, Element>> entry : files.entrySet()) {
            try {
                writeComponents(entry.getKey(), entry.getValue());
            }
            catch (IOException e) {
                LOG.warn("Cannot write " + entry.getKey(), e);
            }
        }
    }

    private void writeComponents(Path file, Map<String, Element> states) throws IOException {
        Element root = Files.isRegularFile(file) ? JDOMUtil.load(file) : new Element(getStoreRootTag());
        for (Map.Entry<String, Element> entry : states.entrySet()) {
            for (Element old : new ArrayList<>(root.getChildren("component"))) {
                if (entry.getKey().equals(old.getAttributeValue("name"))) root.getChildren().remove(old);
            }
            Element state = entry.getValue();
            if (JDOMUtil.isEmpty(state)) continue;
            Element component = new Element("component").setAttribute("name", entry.getKey());
            for (org.jdom.Attribute attribute : state.getAttributes()) component.setAttribute(attribute.getName(), attribute.getValue());
            for (Element child : new ArrayList<>(state.getChildren())) {
                state.getChildren().remove(child);
                component.addContent(copy(child));
            }
            root.addContent(component);
        }
        if (root.getChildren().isEmpty()) Files.deleteIfExists(file);
        else JDOMUtil.write(root, file);
    }

    private static Element copy(Element element) {
        Element copy = new Element(element.getName()).setText(element.getText());
        for (org.jdom.Attribute attribute : element.getAttributes()) copy.setAttribute(attribute.getName(), attribute.getValue());
        for (Element child : element.getChildren()) copy.addContent(copy(child));
        return copy;
    }

    @Override
    public boolean isDisposed() {
        return myDisposed;
    }

    @Override
    public void dispose() {
        saveSettings();
        List<Object> services;
        synchronized (myServices) {
            myDisposed = true;
            services = new ArrayList<>(myServices.values());
            myServices.clear();
        }
        Collections.reverse(services);
        for (Object service : services) {
            if (service instanceof com.intellij.openapi.Disposable) Disposer.dispose((com.intellij.openapi.Disposable) service);
        }
    }
}
